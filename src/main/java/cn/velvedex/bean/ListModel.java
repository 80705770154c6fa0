/*
 * Wraps one ArrayList of ListTrainResp.ArrayListEntity; setList stores the given list itself,
 * uncopied.
 */
package cn.velvedex.bean;

import java.util.ArrayList;

public class ListModel {
    private ArrayList<ListTrainResp.ArrayListEntity> list;

    public void setList(ArrayList<ListTrainResp.ArrayListEntity> list) {
        this.list = list;
    }

    public ArrayList<ListTrainResp.ArrayListEntity> getList() {
        return list;
    }
}
