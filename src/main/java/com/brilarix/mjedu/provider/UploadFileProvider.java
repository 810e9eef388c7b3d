/*
 * Uploads one file as a multipart POST to uploadfile2. The caller builds the MultipartBody.Part
 * with its field name, file name and body.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.UploadFileResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadFileProvider {

    @Multipart
    @POST("uploadfile2")
    Call<UploadFileResponse> uploadfile(@Part MultipartBody.Part file);
}
