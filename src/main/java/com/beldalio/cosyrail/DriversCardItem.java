/*
 * The driver's card: held while using a timetable board or a loco, it switches auto-run.
 */
package com.beldalio.cosyrail;

import net.minecraft.world.item.Item;

public class DriversCardItem extends Item {
    public DriversCardItem(Item.Properties props) {
        super(props);
    }
}
