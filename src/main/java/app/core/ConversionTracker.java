package app.core;

import java.util.List;

/** Sends the app's conversion events; ruleTokens lists the events checked against rules (null = all). */
public class ConversionTracker extends BaseTracker {
    public final SdkComponents services;
    public List<RuleToken> ruleTokens;

    public ConversionTracker(SdkComponents services) {
        super(services);
        this.services = services;
    }
}
