package com.garranex.manis.mobile.payment.others;

/** Kept for the login screen, which creates one; no check of it is called. */
public class EmailValidation {
}
