package uk.co.deanwild.materialshowcaseview;

/** Stand-in for the showcase library's config (no registry here serves it): the tips' delay. */
public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
