package com.skt.arm;

/** Stand-in for the SKT T store licence (ARM) listener. */
public interface ArmListener {
    void onArmResult();
}
