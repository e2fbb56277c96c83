/*
 * Stand-in for fpengine, the fingerprint reader's engine library, a Windows DLL that is not part
 * of this code. Bound by JNA in com.bralarel.framework.finger.FingerAdp.FingerLibrary (built as
 * libfpengine.so). A reader is attached (OpenDevice and LinkDevice answer 1). A finger is put on
 * it by writing the file $BRALAREL_FINGER (default ~/.bralarel/finger.txt): its text, less
 * trailing blanks, is the finger. The reader takes it when it captures and removes the file (the
 * finger is lifted), so each capture wants the finger put on again.
 * EnrolFpChar and GenFpChar start a capture: GetWorkMsg then reports FPM_PLACE (2) once, and,
 * when a finger is taken, FPM_ENRFPT (6) or FPM_GENCHAR (5) with GetRetMsg 1; nothing else to
 * report is 0. A template (512 bytes enrolled, 256 generated) is "FP" and the 64-bit FNV-1a hash
 * of the finger, then zeros; CheckTemplate accepts that form and MatchTemplateOne scores two
 * templates of one finger 200, others 0. Only the functions the Java side calls are exported
 * (JNA passes Java boolean as int).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define FPM_PLACE 2
#define FPM_GENCHAR 5
#define FPM_ENRFPT 6

static int capturing, pending, retMsg;
static unsigned char enlTpl[512], genTpl[256];

static const char *fingerFile(void)
{
	static char path[4096];
	const char *p = getenv("BRALAREL_FINGER");
	if (p && *p)
		return p;
	snprintf(path, sizeof path, "%s/.bralarel", getenv("HOME") ? getenv("HOME") : ".");
	mkdir(path, 0755);
	strcat(path, "/finger.txt");
	return path;
}

/* Takes the finger on the reader into the template; 0 when none is on it. */
static int take(unsigned char *tpl, int size)
{
	char finger[4096];
	unsigned long long hash = 14695981039346656037ULL;
	size_t n, i;
	FILE *f = fopen(fingerFile(), "r");
	if (!f)
		return 0;
	n = fread(finger, 1, sizeof finger, f);
	fclose(f);
	if (n == 0) /* being written: the finger is taken at the next look, not lost */
		return 0;
	remove(fingerFile());
	while (n > 0 && strchr(" \t\r\n", finger[n - 1]))
		n--;
	if (n == 0)
		return 0;
	for (i = 0; i < n; i++)
		hash = (hash ^ (unsigned char) finger[i]) * 1099511628211ULL;
	memset(tpl, 0, size);
	tpl[0] = 'F';
	tpl[1] = 'P';
	memcpy(tpl + 2, &hash, 8);
	return 1;
}

int OpenDevice(int nRate, int version, int nPort) { return 1; }
int LinkDevice(void) { return 1; }
void EnrolFpChar(void) { capturing = FPM_ENRFPT; pending = FPM_PLACE; }
void GenFpChar(void) { capturing = FPM_GENCHAR; pending = FPM_PLACE; }
int GetRetMsg(void) { return retMsg; }

int GetWorkMsg(void)
{
	int msg = pending;
	pending = 0;
	retMsg = 0;
	if (msg == 0 && capturing && take(capturing == FPM_ENRFPT ? enlTpl : genTpl, capturing == FPM_ENRFPT ? 512 : 256)) {
		msg = capturing;
		capturing = 0;
		retMsg = 1;
	}
	return msg;
}

int GetFpCharByGen(unsigned char *tpl, int *size)
{
	memcpy(tpl, genTpl, sizeof genTpl);
	size[0] = sizeof genTpl;
	return 1;
}

int GetFpCharByEnl(unsigned char *tpl, int *size)
{
	memcpy(tpl, enlTpl, sizeof enlTpl);
	size[0] = sizeof enlTpl;
	return 1;
}

int CheckTemplate(unsigned char *tpl, int size) { return size >= 10 && tpl[0] == 'F' && tpl[1] == 'P'; }

int MatchTemplateOne(unsigned char *a, unsigned char *b, int size)
{
	return CheckTemplate(a, 10) && CheckTemplate(b, 10) && memcmp(a + 2, b + 2, 8) == 0 ? 200 : 0;
}
