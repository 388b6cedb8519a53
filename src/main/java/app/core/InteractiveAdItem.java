package app.core;

/** A campaign whose impressions and clicks are tracked by its id. */
public class InteractiveAdItem extends AdItem {
}
