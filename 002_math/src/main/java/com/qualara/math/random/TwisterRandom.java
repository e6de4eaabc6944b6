package com.qualara.math.random;

public class TwisterRandom implements Random {

    MCRNGUTwister twister = null;

    public TwisterRandom(double seed) {
        twister = new MCRNGUTwister(seed);
    }

    @Override
    public double nextDouble() {
        return twister.nextDouble();
    }

}
