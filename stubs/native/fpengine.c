/*
 * Stand-in for fpengine, the fingerprint reader's engine library, a Windows DLL that is not part
 * of this code. Bound by JNA in com.bralarel.framework.finger.FingerAdp.FingerLibrary (built as
 * libfpengine.so). No reader is attached: nothing is ever captured, so the work state is 0 (no
 * known step; FingerAdp just waits), every step reports failure (0 / false) and no template
 * matches. Only the functions the Java side calls are exported (JNA passes Java boolean as int).
 */
void EnrolFpChar(void) { }
void GenFpChar(void) { }
int GetWorkMsg(void) { return 0; }
int GetRetMsg(void) { return 0; }
int GetFpCharByGen(unsigned char *tpl, int *size) { return 0; }
int GetFpCharByEnl(unsigned char *tpl, int *size) { return 0; }
int MatchTemplateOne(unsigned char *a, unsigned char *b, int size) { return 0; }
