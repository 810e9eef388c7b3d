/*
 * Reply whose data is a list of Selector items.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.Selector;

import java.util.ArrayList;

public class SelectorResponse extends BaseResponse {

    public ArrayList<Selector> data;

}
