/*
 * Paged borrow-record reply: data carries page metadata and the current page's Borrow list inside
 * the ret and msg envelope.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.Borrow;

import java.util.List;

public class BorrowPageResponse extends BaseResponse {

    public BorrowPage data;

    public static class BorrowPage {
        public int totalPage;
        public int pageNumber;
        public boolean firstPage;
        public boolean lastPage;
        public int totalRow;
        public int pageSize;

        public List<Borrow> list;
    }
}
