package com.ralnoro.wadmin.efi2;
