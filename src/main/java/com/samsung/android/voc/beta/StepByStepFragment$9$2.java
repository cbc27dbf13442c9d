package com.samsung.android.voc.beta;

class StepByStepFragment$9$2 implements Runnable {
    final StepByStepFragment$9 owner;
    final String additionalLink;

    StepByStepFragment$9$2(StepByStepFragment$9 owner, String additionalLink) {
        this.owner = owner;
        this.additionalLink = additionalLink;
    }

    @Override
    public void run() {
        owner.fragment.performActionLink(additionalLink);
    }
}
