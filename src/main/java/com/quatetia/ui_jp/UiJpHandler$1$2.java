package com.quatetia.ui_jp;
