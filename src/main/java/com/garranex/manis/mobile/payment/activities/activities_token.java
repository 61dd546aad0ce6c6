package com.garranex.manis.mobile.payment.activities;

public class activities_token extends activities_billing {
}
