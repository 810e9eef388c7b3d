/*
 * Paged trouble-report reply: data holds page metadata and the current page's Trouble list.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.Trouble;

import java.util.List;

public class TroublePageResponse extends BaseResponse {

    /**
     * These three counts sit beside ret and msg at the top level, not inside data.
     */
    public int untreatedCount;
    public int treatedCount;
    public int finishedCount;

    public TroublePage data;

    public static class TroublePage {
        public int totalPage;
        public int pageNumber;
        public boolean firstPage;
        public boolean lastPage;
        public int totalRow;
        public int pageSize;

        public List<Trouble> list;
    }

}
