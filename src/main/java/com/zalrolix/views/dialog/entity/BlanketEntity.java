/*
 * Subclass of PCUOptionDisplayEntity that adds nothing and inherits every member unchanged.
 */
package com.zalrolix.views.dialog.entity;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;

public class BlanketEntity extends PCUOptionDisplayEntity {

}
