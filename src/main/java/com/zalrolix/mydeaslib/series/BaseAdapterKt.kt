package com.zalrolix.mydeaslib.series
