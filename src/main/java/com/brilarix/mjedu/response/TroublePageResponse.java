/*
 * Reply with three count fields at the top level and, in data, one page of Trouble items with its
 * paging numbers (page number, size, totals, first and last flags). Gson fills the fields by name,
 * so JSON keys must match these identifiers exactly.
 */
package com.brilarix.mjedu.response;

import com.brilarix.mjedu.model.Trouble;

import java.util.List;

public class TroublePageResponse extends BaseResponse {
    public int finishedCount;
    public int treatedCount;
    public int untreatedCount;
    public TroublePage data;

    public static class TroublePage {
        public boolean firstPage;
        public boolean lastPage;
        public int pageNumber;
        public int pageSize;
        public int totalPage;
        public int totalRow;
        public List<Trouble> list;
    }
}
