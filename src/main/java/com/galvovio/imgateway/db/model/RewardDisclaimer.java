/*
 * Carries whether rewards apply, whether a disclaimer applies, and the disclaimer text, as a
 * mutable bean with a full constructor, getters, setters and a one-line toString.
 */
package com.galvovio.imgateway.db.model;

public class RewardDisclaimer {

    boolean hasRewards;
    boolean hasDisclaimer;
    /**
     * Stored separately from hasDisclaimer; nothing here checks that text is present only when
     * that flag is true.
     */
    String disclaimer;

    public RewardDisclaimer(boolean hasRewards, boolean hasDisclaimer, String disclaimer) {
        super();
        this.hasRewards = hasRewards;
        this.hasDisclaimer = hasDisclaimer;
        this.disclaimer = disclaimer;
    }

    public boolean isHasRewards() {
        return hasRewards;
    }

    public void setHasRewards(boolean hasRewards) {
        this.hasRewards = hasRewards;
    }

    public boolean isHasDisclaimer() {
        return hasDisclaimer;
    }

    public void setHasDisclaimer(boolean hasDisclaimer) {
        this.hasDisclaimer = hasDisclaimer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Override
    public String toString() {
        return "RewardDisclaimer [hasRewards=" + hasRewards + ", hasDisclaimer=" + hasDisclaimer + ", disclaimer="
                + disclaimer + "]";
    }


}
