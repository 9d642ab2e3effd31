proc means data=sashelp.class;
run;
