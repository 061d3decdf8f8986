package DortaTra;

class PendingOperation
{	PendingOperation(EventLoop p, Object listener)
			{	postishLoop = p;
				this.listener = listener;
			}

		void run()
			{	int oldType = type;
				type = 0;
				switch (oldType)
					{	case 1: postishLoop.onIntValue(intArg); break;
						case 2: postishLoop.onTextArgs(stringArg1, stringArg2, booleanArg, longArg1, stringArg3); break;
						case 3: postishLoop.onBlob(intArg, longArg2, blobArg); break;
						case 4: postishLoop.onIndex(intArg); break;
					}
				NetworkUtils.notifyAll(listener);
			}

		boolean isIdle()
			{	return (type == 0);
			}

		void setIntValue(int a)
			{	intArg = a;
				type = 1;
			}

		void setTextArgs(String a, String b, boolean c, long d, String e)
			{	stringArg1 = a;
				stringArg2 = b;
				booleanArg = c;
				longArg1 = d;
				stringArg3 = e;
				type = 2;
			}

		void setBlobArgs(int a, long b, byte[] c)
			{	intArg = a;
				longArg2 = b;
				blobArg = c;
				type = 3;
			}

		void setIndexOp(int a)
			{	intArg = a;
				type = 4;
			}

			// Configurable parameters.
		private EventLoop postishLoop = null;
		private Object listener = null;
		private int type         = 0;

			// Type-specific storage.
		private int intArg            = 0;
		private String stringArg1 = "";
		private String stringArg2 = "";
		private boolean booleanArg    = false;
		private long longArg1         = 0;
		private long longArg2         = 0;
		private byte[] blobArg        = ProtocolBase.EMPTY_BYTES;
		private String stringArg3 = "";
	}
