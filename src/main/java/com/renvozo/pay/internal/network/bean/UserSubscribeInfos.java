package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;

/**
 * One subscription record of a payer; callers read none of its fields.
 */
public class UserSubscribeInfos implements Serializable {
}
