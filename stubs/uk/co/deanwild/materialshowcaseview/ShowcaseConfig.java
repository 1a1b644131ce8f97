package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the showcase library's config, which no registry here serves: the delay before
 * each tip of a sequence shows.
 */
public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
