package com.garranex.manis.mobile.payment.activities;

public class activities_deposit extends activities_billing {
}
