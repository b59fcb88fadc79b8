/*
 * Reverse phone lookup result for one number: carrier and line, its owners, other numbers,
 * associated people and current addresses with coordinates.
 */
package com.alrira.antphone.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The class declares getters only and no setters or constructors, so nothing in it assigns the
 * fields.
 */
public class NumberInfoEntity {
    private String carrier;
    private String lineType;
    private Boolean isPrepaid;
    private List<BelongsToBean> belongsTo;
    private List<String> alternatePhones;
    private List<AssociatedPeopleBean> associatedPeople;
    private List<CurrentAddressesBean> currentAddresses;

    public String getCarrier() {
        return carrier;
    }

    public String getLineType() {
        return lineType;
    }

    /**
     * Boxed Boolean, so it has three states: true, false, or null when the value was never set.
     */
    public Boolean getIsPrepaid() {
        return isPrepaid;
    }

    /**
     * Unlike alternatePhones and associatedPeople, this list is returned as is and can be null.
     */
    public List<BelongsToBean> getBelongsTo() {
        return belongsTo;
    }

    /**
     * A missing list comes back as a fresh empty ArrayList, so callers can loop without a null
     * check. Items added to that empty list are not stored back into the field.
     */
    public List<String> getAlternatePhones() {
        return alternatePhones == null ? new ArrayList<String>() : alternatePhones;
    }

    /**
     * Same null handling as getAlternatePhones: a new empty list when the field is null, and that
     * list is not kept.
     */
    public List<AssociatedPeopleBean> getAssociatedPeople() {
        return associatedPeople == null ? new ArrayList<AssociatedPeopleBean>() : associatedPeople;
    }

    /**
     * No null fallback here, so callers must check for null before looping over addresses.
     */
    public List<CurrentAddressesBean> getCurrentAddresses() {
        return currentAddresses;
    }

    public static class BelongsToBean {
        private String name;
        private String ageRange;
        private String gender;
        private String linkToPhoneStartDate;

        public String getName() {
            return name;
        }

        public String getAgeRange() {
            return ageRange;
        }

        public String getGender() {
            return gender;
        }

        public String getLinkToPhoneStartDate() {
            return linkToPhoneStartDate;
        }
    }

    public static class AssociatedPeopleBean {
        private String name;
        private String relation;

        public String getName() {
            return name;
        }

        public String getRelation() {
            return relation;
        }
    }

    public static class CurrentAddressesBean {
        private String streetLine1;
        private String city;
        private String stateCode;
        private String postalCode;
        private String zip4;
        /**
         * A primitive boolean, so it reads false when never set, the same as a real false. The
         * getter keeps the Is prefix: isIsActive.
         */
        private boolean isActive;
        private String deliveryPoint;
        private String linkToPersonStartDate;
        private LatLongBean latLong;

        public String getStreetLine1() {
            return streetLine1;
        }

        public String getCity() {
            return city;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getZip4() {
            return zip4;
        }

        public boolean isIsActive() {
            return isActive;
        }

        public String getDeliveryPoint() {
            return deliveryPoint;
        }

        public String getLinkToPersonStartDate() {
            return linkToPersonStartDate;
        }

        public LatLongBean getLatLong() {
            return latLong;
        }

        /**
         * Both coordinates are primitive doubles that default to 0.0, so an unset position reads
         * as 0,0 and cannot be told apart from a real point there.
         */
        public static class LatLongBean {
            private double latitude;
            private double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
