/*
 * Carries a fault or repair report draft (selected photo paths, types, content, a MAC and location
 * names) across Parcel boundaries. writeToParcel writes the string list, two ints and ten strings
 * in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so any
 * added or reordered field must change both together.
 */
package com.brilarix.mjedu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ManuReportSave implements Parcelable {

    /**
     * Non-null from construction, so createFromParcel can fill it in place with readStringList.
     */
    public ArrayList<String> selectPicPaths = new ArrayList<>();//所有被选中的照片的地址
    /**
     * -1 marks neither type chosen and survives the parcel round trip.
     */
    public int temp_warning_type = -1;// 0代表故障 1代表维修
    public int temp_trouble_type;// 故障类型
    public String temp_trouble_type_name;// 故障类型
    public String temp_trouble_content;// 故障内容
    public String temp_photo_path;
    public String temp_mac;
    public String temp_school_name;
    public String temp_campuse_name;
    public String temp_building_name;
    public String temp_floor_name;
    public String temp_room_name;


    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(selectPicPaths);
        dest.writeInt(temp_warning_type);
        dest.writeInt(temp_trouble_type);
        dest.writeString(temp_trouble_type_name);
        dest.writeString(temp_trouble_content);
        dest.writeString(temp_photo_path);
        dest.writeString(temp_mac);
        dest.writeString(temp_school_name);
        dest.writeString(temp_campuse_name);
        dest.writeString(temp_building_name);
        dest.writeString(temp_floor_name);
        dest.writeString(temp_room_name);
    }

    public static final Creator<ManuReportSave> CREATOR = new Creator<ManuReportSave>() {

        // 1.从 Parcel对象中 读取 外部类 对象
        @Override
        public ManuReportSave createFromParcel(Parcel in) {

            ManuReportSave data = new ManuReportSave();
            // Reads into the list the constructor already created; reading order must match the
            // writes above, list first.
            in.readStringList(data.selectPicPaths);
            data.temp_warning_type = in.readInt();
            data.temp_trouble_type = in.readInt();
            data.temp_trouble_type_name = in.readString();
            data.temp_trouble_content = in.readString();
            data.temp_photo_path = in.readString();
            data.temp_mac = in.readString();
            data.temp_school_name = in.readString();
            data.temp_campuse_name = in.readString();
            data.temp_building_name = in.readString();
            data.temp_floor_name = in.readString();
            data.temp_room_name = in.readString();

            return data;
        }
        // 2.创建拿这个类型数据大小的数组，用来作为数据的容器，类似String类型的String[4]这种
        @Override
        public ManuReportSave[] newArray(int size) {
            // Only allocates an array of nulls of the requested size.
            return new ManuReportSave[size];
        }
    };
}
