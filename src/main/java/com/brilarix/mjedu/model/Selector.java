/*
 * Holds a bh value and its display name as public strings.
 */
package com.brilarix.mjedu.model;

public class Selector {
    /**
     * 编号
     */
    public String bh;

    /**
     * 名称
     */
    public String name;
}
