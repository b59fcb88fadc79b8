/*
 * Keeps an in-memory map from a user's number to its stored UserNumEntity, filled by loadNum from
 * the database, so getFortMapNum can translate a number. Unknown numbers, and all numbers before
 * loadNum runs, come back unchanged.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.entity.UserNumEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNumCacheUtil {

    private static UserNumCacheUtil instance;
    private Map<String, UserNumEntity> numMap = new HashMap<>();

    public static UserNumCacheUtil getInstance() {
        if(instance == null) {
            instance = new UserNumCacheUtil();
        }

        return instance;
    }

    public void loadNum() {
        List<UserNumEntity> nums = DbUtil.listAll(UserNumEntity.class);
        if(nums == null || nums.size() == 0) return;
        for(UserNumEntity e : nums) {
            // A later row with the same number replaces the earlier one, and entries are never
            // removed.
            numMap.put(e.number, e);
        }
    }

    public String getFortMapNum(String num) {
        UserNumEntity un = numMap.get(num);
        if(un == null) return num;
        return un.getFortmapNumber();
    }
}
