/*
 * Tracks an ad allowance as a count of remaining uses plus an on/off flag. consume spends one use
 * while any remain and reports whether it did.
 */
package app.ad.quota;

/**
 * 这个是我们广告SDK的逻辑
 */
public class Quota {
    public int remaining = 1;//剩余次数
    public boolean enabled = false;//是否开启广告

    public Quota() {
    }

    public Quota(int remaining, boolean enabled) {
        this.remaining = remaining;
        this.enabled = enabled;
    }

    /**
     * 消耗一次广告额度
     *
     * @return 是否消耗成功
     */
    public boolean consume() {
        // A zero or negative count is left as it is and returns false. The default of 1 allows
        // exactly one successful consume.
        if (remaining > 0) {
            remaining--;
            return true;
        } else {
            return false;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

}
