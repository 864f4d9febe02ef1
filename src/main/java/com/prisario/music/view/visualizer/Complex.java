package com.prisario.music.view.visualizer;

public class Complex {
    public double imaginary;
    public double real;

    public Complex() {
        this.real = 0.0D;
        this.imaginary = 0.0D;
    }

    public Complex(double paramDouble) {
        this.real = paramDouble;
        this.imaginary = 0.0D;
    }

    public int magnitude() {
        return (int) Math
                .round(Math.sqrt(this.real * this.real + this.imaginary * this.imaginary));
    }

    public Complex multiply(Complex paramComplex) {
        Complex localComplex = new Complex();
        localComplex.real = (this.real * paramComplex.real - this.imaginary * paramComplex.imaginary);
        localComplex.imaginary = (this.real * paramComplex.imaginary +
                this.imaginary * paramComplex.real);
        return localComplex;
    }

    public Complex add(Complex paramComplex) {
        Complex localComplex = new Complex();
        localComplex.real = (this.real + paramComplex.real);
        localComplex.imaginary = (this.imaginary + paramComplex.imaginary);
        return localComplex;
    }

    public Complex subtract(Complex paramComplex) {
        Complex localComplex = new Complex();
        localComplex.real = (this.real - paramComplex.real);
        localComplex.imaginary = (this.imaginary - paramComplex.imaginary);
        return localComplex;
    }
}
