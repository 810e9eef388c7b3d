package com.brilarix.mjedu.model;

import com.google.gson.Gson;

/**
 * 教室借用状态类
 */
public class Borrow {
    /**
     * Gson maps these fields to JSON keys by name, so renaming a field changes its key. The
     * comments give each field's meaning.
     */
    public int id;
    public String name;
    public String school_name;
    public String xq_name;              //学区名称
    public String lc_name;              //楼层名称
    public String jxl_name;             //教学楼名称
    public String roombh;               //教室编号
    public String room_name;            //教室名称
    public String create_time;          //创建时间
    public int create_user;             //创建人id
    public int duration;                //时长
    public String begin_time;           //借用开始时间
    public String end_time;             //借用截至时间
    public String status;               //借用状态
    public String remark;               //备注
    public String phone;                //联系电话
    public int syz;                     //剩余座
    public int yjs;                     //已借数
    public String schoolid;             //相应学校
    public String password;             //借用密码

    /**
     * 返回 json
     *
     * @return json
     */
    @Override
    public String toString() {
        // Serializes every field, including password. Default Gson leaves out null fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
