package com.garranex.manis.mobile.payment.activities;

public class activities_pesawat_step_1 extends activities_billing {
}
