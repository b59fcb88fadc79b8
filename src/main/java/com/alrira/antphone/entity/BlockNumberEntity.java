/*
 * Table-annotated record pairing a numeric numberId with a number string.
 */
package com.alrira.antphone.entity;

import com.orm.dsl.Table;

@Table
public class BlockNumberEntity {
    public long numberId;
    public String number;
}
