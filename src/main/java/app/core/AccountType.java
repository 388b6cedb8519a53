package app.core;

/** The user's plan as analytics reports it (userdata status 0 free, 2 premium). */
public enum AccountType {
    Free,
    Premium
}
