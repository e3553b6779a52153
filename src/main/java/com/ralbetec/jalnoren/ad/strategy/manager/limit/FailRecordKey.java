/*
 * Value key for FailLimitManager's hourly cache: two keys are equal when placement id, day key and
 * hour key all match, with Objects.equals treating two nulls as equal, and hashCode hashes the
 * same three fields so HashMap lookups agree.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import java.util.Objects;

class FailRecordKey {
    public FailRecordKey(String placementId, String dateKey, String hourKey) {
        this.placementId = placementId;
        this.dateKey = dateKey;
        this.hourKey = hourKey;
    }

    String placementId;
    String dateKey;
    String hourKey;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FailRecordKey that = (FailRecordKey) obj;
        return Objects.equals(placementId, that.placementId) && Objects.equals(dateKey, that.dateKey) && Objects.equals(hourKey, that.hourKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(placementId, dateKey, hourKey);
    }
}
