package app.events;

/** Events of the account pages. */
public enum LoginEvents { ATTACHED, USER_PAGE }
