package com.garranex.manis.mobile.payment.activities;

/** The umroh info list: the server's reply shown as activities_daftar_downline shows it. */
public class activities_umroh extends activities_daftar_downline {
}
