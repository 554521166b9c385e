/*
 * Two static lists shared app-wide, both starting empty, so a reader before the first load gets an
 * empty list, never null.
 */
package com.app.plans.cache;

import app.plans.model.ChannelItem;
import app.plans.model.Plan;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists the plan loaders last published.
 */
public class PlanCache {

    public static List<Plan> plans = new ArrayList<>();

    public static List<ChannelItem> channelItems = new ArrayList<>();
}
