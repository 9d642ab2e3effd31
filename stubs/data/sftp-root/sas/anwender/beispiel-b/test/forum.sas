data test;
  x = 1;
run;
