package com.ralnoro.wadmin.visuals;
