// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// How an ad's video plays.
package com.ak.torch.core.loader;

public class TorchVideoOption {
    private boolean autoPlay;
    private boolean sound;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isSound() {
        return sound;
    }

    public static class Builder {
        private final TorchVideoOption option = new TorchVideoOption();

        public Builder setAutoPlay(boolean autoPlay) {
            option.autoPlay = autoPlay;
            return this;
        }

        public Builder setSound(boolean sound) {
            option.sound = sound;
            return this;
        }

        public TorchVideoOption build() {
            return option;
        }
    }
}
