/*
 * Borrow statistics reply whose data carries four integer counts, labelled by the inline comments.
 */
package com.brilarix.mjedu.provider.response;

public class BorrowStatiResponse extends BaseResponse {

    public Stati data;

    public static class Stati{
        public int sqz; // 申请中
        public int syz; // 使用中
        public int qb; // 全部
        public int bjj; // 被驳回
    }

}
