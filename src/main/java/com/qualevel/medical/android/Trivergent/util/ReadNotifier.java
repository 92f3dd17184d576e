package com.qualevel.medical.android.Trivergent.util;

public interface ReadNotifier {
   void readNotify();
}
