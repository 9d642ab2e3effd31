%put Hallo;
