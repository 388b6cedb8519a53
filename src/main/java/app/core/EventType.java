/*
 * Fixed set of eight named event kinds, each with its declaration-order ordinal.
 */
package app.core;

public enum EventType {
    Login,
    Register,
    UserExtra,
    AccessToProfessional,
    DividerButtonTap,
    UnavailableDoctorsTap,
    MenuOption,
    Specialty
}
