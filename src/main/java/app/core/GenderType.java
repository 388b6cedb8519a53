package app.core;

/** The user's gender as analytics reports it (userdata gender 0 male, 1 female, else other). */
public enum GenderType {
    Male,
    Female,
    Other
}
