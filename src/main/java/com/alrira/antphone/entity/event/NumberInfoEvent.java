/*
 * Event wrapping one NumberInfoEntity. The one-argument constructor stores it through setEntity,
 * and the no-arg form leaves it null until setEntity is called.
 */
package com.alrira.antphone.entity.event;

import com.alrira.antphone.entity.NumberInfoEntity;

public class NumberInfoEvent {
    private NumberInfoEntity entity;
    public NumberInfoEvent(NumberInfoEntity numberInfoEntity){
        setEntity(numberInfoEntity);
    }

    public NumberInfoEvent() {
    }

    public NumberInfoEntity getEntity() {
        return entity;
    }

    public void setEntity(NumberInfoEntity entity) {
        this.entity = entity;
    }
}
