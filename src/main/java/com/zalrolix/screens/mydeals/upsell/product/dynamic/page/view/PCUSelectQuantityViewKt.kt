package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view
