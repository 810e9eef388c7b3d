package com.brilarix.mjedu.model;

import com.google.gson.Gson;

/**
 * 教室故障类
 */
public class Trouble {
    /**
     * Gson maps the fields by name. int fields expect JSON numbers, while warning_type and status
     * are kept as strings.
     */
    public int trouble_typeid ;     //故障类型编号
    public String trouble_type_name ;   //故障类型名称
    public int deviceid ;           //设备Id（唯一）
    public String device_address;   //地址
    public String warning_type ;    //故障报警类型 0故障报警 1维修通知
    public int created_uid ;        //申报人id
    public String trouble_content ; //故障描述
    public String created_at ;      //故障申报时间
    public String flag ;
    public String picfile ;         //图片地址 压缩图(picfile是填名称，相对路径，提示是取此字段名称，然后在参与接口返回地址中查找，然后显示出来PIC)
    public String assign_userid ;   // 指派管理员
    public String status ;          //状态  0开始挂起  1已经接受单  2完成维修
    public String remark ;          //维修备注
    public String trouble_type ;    //故障类型 用于发送
    public String uuid ;

    public int pic_count ;          //图片数量

    /**
     * 返回 json
     *
     * @return json
     */
    @Override
    public String toString() {
        // Serializes every field with default Gson, which leaves out null fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
