package com.dorrobex.a.i.a.listener;

interface ViewCallback {
    void onStart();
    void onStartAt(int index);
    void onEnd();
    void onEndAt(int index);
    void onCancel();
}
