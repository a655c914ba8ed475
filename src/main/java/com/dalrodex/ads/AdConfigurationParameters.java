package com.dalrodex.ads;

/*package*/ class AdConfigurationParameters {
    /**
     * Instances serve as configuration map keys. The fields are set only in the constructor, so
     * the hash code of a stored key never changes.
     */
    private String mLocationCode;
    private String mOperatingSystem;
    private String mMediaType;

    /**
     * Creates a new container from the given configuration parameters: location, operating system
     * and media type.
     * @param locationCode current user/device location code
     * @param os such as 'ANDROID'
     * @param mediaType such as 'BANNER'
     */

    public AdConfigurationParameters(String locationCode, String os, String mediaType) {
        mLocationCode = locationCode;
        mOperatingSystem = os;
        mMediaType = mediaType;
    }

    public String getOperatingSystem() {
        return mOperatingSystem;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getLocationCode() {
        return mLocationCode;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            if (o == this) {
                equal = true;
            } else if (o instanceof AdConfigurationParameters) {
                AdConfigurationParameters rightObj = (AdConfigurationParameters) o;
                equal = (((mLocationCode.equals(rightObj.mLocationCode)) &&
                        (mMediaType.equals(rightObj.mMediaType))) &&
                        (mOperatingSystem.equals(rightObj.mOperatingSystem)));
            }
        }

        return equal;
    }

    /**
     * XOR of the three field hashes, skipping nulls. Equal instances therefore hash alike. Because
     * XOR ignores order, instances holding the same three strings in different fields also hash
     * alike, and only equals tells them apart.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (mOperatingSystem != null) h ^= mOperatingSystem.hashCode();
        if (mMediaType != null) h ^= mMediaType.hashCode();
        if (mLocationCode != null) h ^= mLocationCode.hashCode();

        return h;
    }
}
