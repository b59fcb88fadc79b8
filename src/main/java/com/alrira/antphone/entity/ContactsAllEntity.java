/*
 * Paged contact result that also carries a separate list of company entries.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.http.PageEntity;

import java.util.List;

public class ContactsAllEntity  extends PageEntity<ContactsListEntity> {

    public List<ContactsListEntity> companys;
}
