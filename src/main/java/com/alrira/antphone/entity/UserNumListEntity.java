/*
 * Wraps a plain list of user number entries in one field.
 */
package com.alrira.antphone.entity;

import java.util.List;

public class UserNumListEntity {
    public List<UserNumEntity> list;
}
