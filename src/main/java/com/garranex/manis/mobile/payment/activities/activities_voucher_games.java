package com.garranex.manis.mobile.payment.activities;

public class activities_voucher_games extends activities_billing {
}
