/*
 * Contact record stored as a table row and shown as a list item. itemType tells ordinary rows from
 * header rows, while type marks companies. numbers and isLocal are kept out of storage. Instances
 * sort by name in ascending order.
 */
package com.alrira.antphone.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.List;

@Table
public class ContactsListEntity implements MultiItemEntity, Serializable,Comparable<ContactsListEntity> {

    public static final int TYPE_DEFULT = 0;
    public static final int TYPE_HEADER = 1;

    public String address = "";
    public String email = "";
    public String name = "";
    public String firstName = "";
    public String lastName = "";
    public String companyName = "";
    public String expansion = "";
    public int star;
    public Long id;
    public int type;
    public long createTime;
    public String img;
    public String letter;
    @Ignore
    public List<NumberEntity> numbers;
    @Ignore
    public boolean isLocal;
    /**
     * List item kind returned by getItemType; setHead sets it to TYPE_HEADER, and it is otherwise
     * TYPE_DEFULT unless assigned.
     */
    public int itemType;

    public boolean isStar() {
        return star == 1;
    }

    public ContactsListEntity() {

    }

    public ContactsListEntity(String name) {
        this.name = name;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isHead(){
        return itemType == TYPE_HEADER;
    }
    public void setHead() {
        this.itemType = TYPE_HEADER;
    }

    public boolean isCompany() {
        return type == 2;
    }

    /**
     * Returns the sign of name compared with o.name; e.g. Ann against Bob gives -1. Names default
     * to empty, but a null name on either side throws.
     */
    @Override
    public int compareTo(ContactsListEntity o) {
        if(o.name.compareTo(name) > 0){
            return -1;
        }else if(o.name.compareTo(name) < 0){
            return 1;
        }else{
            return 0;
        }
    }
}
