package com.garranex.manis.mobile.payment.activities;

public class activities_bpjs extends activities_billing {
}
